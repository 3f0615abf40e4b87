/*
 * Keeps one app-wide list of five channels, built once at class load. Each has only its display
 * name filled, and every other field is empty or zero.
 */
package com.torleren.diyiketang.channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelDb { 
    
    private static List<Channel> selectedChannel = new ArrayList<Channel>();
    
    static{
        selectedChannel.add(new Channel("", "推荐", 0, "","")); 
        selectedChannel.add(new Channel("", "觅食", 0, "","")); 
        selectedChannel.add(new Channel("", "赛事榜", 0, "","")); 
        selectedChannel.add(new Channel("", "约饭", 0, "","")); 
        selectedChannel.add(new Channel("", "纪录片", 0, "","")); 
        
    }
    
    
    /**
     * Hands out the shared list itself, not a copy.
     */
    public static List<Channel> getSelectedChannel() {
        return selectedChannel;
    }
    
    
    
}
