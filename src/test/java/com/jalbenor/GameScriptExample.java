package com.jalbenor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The start: plays the game scripts' part. Launches AppActivity under Robolectric, calls the
 * methods named in -Dcalls ("Method:arg,arg;Method:arg"; an argument with "=" is a map of
 * k=v pairs joined by "&"), prints what each returns, then pauses and destroys the activity.
 * Run by name only: mvn -B test -Dtest=GameScriptExample -Dcalls="..."
 */
@RunWith(RobolectricTestRunner.class)
public class GameScriptExample {

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        String calls = System.getProperty("calls", "");
        for (String call : calls.split(";")) {
            if (call.isBlank()) {
                continue;
            }
            String[] parts = call.trim().split(":", 2);
            String[] args = parts.length > 1 ? parts[1].split(",") : new String[0];
            Object result = invoke(activity, parts[0], args);
            System.out.println(call.trim() + " -> " + result);
        }
        controller.pause().stop().destroy();
    }

    private static Object invoke(AppActivity activity, String name, String[] args) throws Exception {
        for (Method method : AppActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || types.length != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            boolean fits = true;
            for (int i = 0; i < args.length && fits; i++) {
                values[i] = convert(types[i], args[i]);
                fits = values[i] != null;
            }
            if (fits) {
                Object result = method.invoke(activity, values);
                return method.getReturnType() == void.class ? "void" : result;
            }
        }
        throw new NoSuchMethodException(name + Arrays.toString(args));
    }

    /** Returns the argument as that type, or null when it does not fit. */
    private static Object convert(Class<?> type, String arg) {
        boolean isMap = arg.contains("=");
        if (type == HashMap.class && isMap) {
            HashMap<String, String> map = new HashMap<>();
            for (String pair : arg.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(kv[0], kv[1]);
            }
            return map;
        }
        if (type == String.class && !isMap) {
            return arg;
        }
        if (type == int.class) {
            return Integer.valueOf(arg);
        }
        if (type == float.class) {
            return Float.valueOf(arg);
        }
        if (type == boolean.class) {
            return Boolean.valueOf(arg);
        }
        return null;
    }
}
