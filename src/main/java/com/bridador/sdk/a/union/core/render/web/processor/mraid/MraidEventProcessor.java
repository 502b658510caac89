/*
 * Turns MRAID command URLs raised by the ad web view into calls on this processor. processor
 * parses the URL into a key-value map, picks a handler by which of three command lists holds the
 * command name, and invokes the private method of that name by reflection with no argument, one
 * string or the whole map. Handlers such as open, adReady and adFail pass the event on to the
 * WebviewListener held by the EventProcessor base, and skip it when that listener is null.
 */
package com.bridador.sdk.a.union.core.render.web.processor.mraid;

import android.content.Context;

import com.bridador.sdk.a.union.core.render.web.listener.WebviewListener;
import com.bridador.sdk.a.union.core.render.web.processor.EventProcessor;
import com.bridador.sdk.a.union.core.util.BTUnionLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Map;

public class MraidEventProcessor extends EventProcessor {
    private static final String TAG = "MraidEventProcessor";

    @Override
    public void processor(String url) {
        Map<String, String> vars = new MRAIDParser().parseCommandUrl(url);
        String command = vars.get("command");
        //which JS callback method to invoke, found by reflection
        try {

            // A null or unlisted command matches none of the three lists, so nothing is invoked.
            // getDeclaredMethod searches only the runtime class itself, not its superclasses, so a
            // handler must be declared there; a failed lookup, or an exception thrown inside a
            // handler, lands in the catch below and is only logged.
            if (Arrays.asList(commandsWithNoParam).contains(command)) {
                Method method = getClass().getDeclaredMethod(command);
                method.invoke(this);
            } else if (Arrays.asList(commandsWithString).contains(command)) {
                Method method = getClass().getDeclaredMethod(command, String.class);
                String param;
                // The single string argument comes from a command-specific key: eventJSON for
                // createCalendarEvent, useCustomClose for its own name, and url for every other
                // string command. A missing key passes null to the handler.
                if (command.equals("createCalendarEvent")) {
                    param = vars.get("eventJSON");
                } else if (command.equals("useCustomClose")) {
                    param = vars.get("useCustomClose");
                } else {
                    param = vars.get("url");
                }
                method.invoke(this, param);
            } else if (Arrays.asList(commandsWithMap).contains(command)) {
                Method method = getClass().getDeclaredMethod(command, Map.class);
                method.invoke(this, vars);
            }
        } catch (Exception e) {
            BTUnionLog.e("MraidEventProcessorprocessor error:", e);
        }

    }

    //MRAID Command without param
    private static final String[] commandsWithNoParam = new String[]{
            "close",
            "resize"
    };
    //MRAID Command with string type of param
    private static final String[] commandsWithString = new String[]{
            "createCalendarEvent",
            "expand",
            "open",
            "playVideo",
            "storePicture",
            "useCustomClose"
    };
    //MRAID Command with a Map object that contains many params
    private static final String[] commandsWithMap = new String[]{
            "setOrientationProperties",
            "setResizeProperties"
    };


    public MraidEventProcessor(Context context, WebviewListener webviewListener) {
        super(context,webviewListener);
    }

    private void adFail() {
        BTUnionLog.e("MraidEventProcessor-JS callback adFail");
        if(webviewListener!=null){
            webviewListener.loadFailed();
        }
    }

    private void adReady() {
        BTUnionLog.e("MraidEventProcessor-JS callback adReady");
        if(webviewListener!=null){
            webviewListener.adReady();
        }
    }

    private void close() {
        BTUnionLog.e("MraidEventProcessor-JS callback close");
    }

    private void open(String url) {
        BTUnionLog.e("MraidEventProcessor-JS callback open " + url);
        try {
            // The url arrives percent-encoded, so %3A turns into a colon and a plus into a space
            // before the listener sees it. A null url makes decode throw, which reaches the catch
            // in processor through the reflective invoke.
            String decode = URLDecoder.decode(url, "UTF-8");
            if(webviewListener!=null){
                webviewListener.open(context,decode);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }
}
