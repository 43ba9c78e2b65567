// Stand-in for the Unity engine's UnityPlayer: a message to the game is printed and kept.
package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    /** Every message sent, as "object.method(message)". */
    public static final List<String> messages = new CopyOnWriteArrayList<String>();

    /**
     * Only records it; Unity would invoke the GameObject's method.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + "." + method + "(" + message + ")";
        messages.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
