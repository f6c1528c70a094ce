// Stand-in for the channel host SDK's game action enum (not the real SDK).
package com.cs.master.contacts;

public enum CSMasterGameAction {
    ENTER_SERVER, CREATE_ROLE, LEVEL_UP, EXIT_SERVER
}
