/*
 * Turns a Retrofit response body into a typed value with a Gson type adapter, reading leniently.
 * If the adapter rejects the input with a syntax error, the rest of the body is read through
 * readToString, and an empty result is replaced by a fixed failure JSON with Result false, which
 * is then parsed instead. The reader and the body are closed in the finally block whichever branch
 * runs.
 */
package com.EldaLio.http.convert;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseConverter<T> implements Converter<ResponseBody, T> {

    /**
     * gson only creates JsonReader instances and adapter does the decoding, so both must be set
     * through the two-argument constructor before parseBody runs.
     */
    private Gson gson;

    private TypeAdapter<T> adapter;

    GsonResponseConverter() {}

    GsonResponseConverter(Gson gson, TypeAdapter<T> adapter) {
        this.adapter = adapter;
        this.gson = gson;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    public T parseBody(ResponseBody body) throws IOException {
        // Stays null when reading fails in any way other than the empty-body case, so convert can
        // return null.
        T obj = null;

        JsonReader jsonReader = gson.newJsonReader(body.charStream());
        // Lenient mode lets the reader accept input the strict parser rejects, such as unquoted
        // names or a top-level primitive.
        jsonReader.setLenient(true);
        try {
            obj = adapter.read(jsonReader);
        } catch (JsonSyntaxException jsonSyntaxException) {
            // an empty body is parsed as a generic error result instead
            try {
                // Reads what the char stream still yields after the failed parse, and only an
                // empty string leads to the substitute JSON.
                String str = readToString(body.charStream());
                if ("".equals(str)) {
                    jsonReader = gson.newJsonReader(new StringReader("{\"Result\": false, \"Msg\": \"" + "unknown error:3" + "\",\"Data\":null}"));
                    jsonReader.setLenient(true);
                    obj = adapter.read(jsonReader);
                }
            } catch (Throwable ignored) {
                // a failed fallback leaves the result as it is
            }
        } catch (Exception e){
            // Other exceptions, including IOException from the adapter, are printed and not
            // rethrown, so the caller gets null instead of an exception.
            e.printStackTrace();
        } catch (Throwable ignored) {
            // any other failure yields the result read so far
        } finally {
            jsonReader.close();
			 body.close();
        }
        return obj;
    }

    public String readToString(Reader srcReader) throws IOException {
        String ret = null;
        if (srcReader != null) {
            try {
                StringBuilder sb = new StringBuilder();
                char[] buffer = new char[1000];
                int len;
                // ready() is tested before each read, so the loop ends once no input is
                // immediately available, not only at end of stream.
                while (srcReader.ready()) {
                    len = srcReader.read(buffer);
                    sb.append(buffer, 0, len);
                }
                ret = sb.toString();
            } catch (Exception e) {
                // A failing read returns a fixed failure JSON instead of throwing, while a null
                // reader returns null.
                ret = "{ \"Result\":false,\"Msg\":\"unknown error:2\", \"Data\":null}";
            } finally {
                srcReader.close();
            }
        }

        return ret;
    }
}
