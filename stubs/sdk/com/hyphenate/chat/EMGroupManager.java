// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat): groups; the app only asks to load them.
package com.hyphenate.chat;

public class EMGroupManager {
    /** The SDK reads the joined groups from its local database here; this stand-in keeps no groups on disk. */
    public void loadAllGroups() {
    }
}
