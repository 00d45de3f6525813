// Stand-in for Umeng push's message entity: the fields the app reads and sets.
package com.umeng.message.entity;

public class UMessage {
    public String custom;
    public String title;
    public String text;
    public String ticker;
    public boolean play_sound;
    public boolean play_lights;
    public boolean play_vibrate;
}
