/*
 * Stores the logged-in user as a JSON string under the key "user" in a private SharedPreferences
 * file and caches the parsed User in a static field. getUser reads and parses the file only while
 * that cache is null, and both updateUser overloads write the file and refresh the cache after a
 * successful commit. logOut stores an empty string, which Gson parses to null, so the cache and
 * later reads report no user. loginValid builds on getUser to open the login screen when no user
 * is found.
 */
package com.peldavo.getwork.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.peldavo.getwork.MyApplication;
import com.peldavo.getwork.activity.LoginActivity;
import com.peldavo.getwork.entity.User;

public class UserUtils {
    public static final String FILENAME = "getwork_user";

    /**
     * Shared by all methods; null means either not loaded yet or no user, and getUser reads the
     * file again on each call while it stays null.
     */
    private static User user = null;

    public static User getUser(Context c) {
        if (user == null) {
            SharedPreferences preferences = c.getSharedPreferences(
                    FILENAME, Context.MODE_PRIVATE);
            String userStr = preferences.getString("user", "");
            Gson gson = new Gson();

            try {
                user = gson.fromJson(userStr,
                        new TypeToken<User>() {
                        }.getType());
            } catch (JsonSyntaxException e) {
                // A malformed stored string leaves the cache null and returns null, so the next
                // call parses it again.
                return null;
            }

        }
        return user;
    }

    public static User updateUser(Context c, String userStr) {
        SharedPreferences preferences = c.getSharedPreferences(
                FILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user", userStr);
        // If the commit fails, the cache is left as it was and the previous user is returned. A
        // malformed userStr makes fromJson throw JsonSyntaxException to the caller after the
        // string has already been stored.
        if (editor.commit()) {
            user = new Gson().fromJson(userStr,
                    new TypeToken<User>() {
                    }.getType());
        }
        return user;
    }

    /**
     * This overload writes to the file and, once the commit succeeded, caches the given user. The
     * argument is returned even if serialising or committing failed.
     */
    public static User updateUser(Context c, User user) {
        try {
            Gson gson = new Gson();
            String userStr = gson.toJson(user);
            SharedPreferences preferences = c.getSharedPreferences(
                    FILENAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("user", userStr);
            if (editor.commit()) {
                // Qualified with the class name because the parameter shadows the static field.
                UserUtils.user = user;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }


    public static String logOut(Context c) {
        String username = "";
        if (getUser(c) != null) {
            // getUser has just filled the static field, so it is read directly here.
            username = user.getUsername();
        }
        // Stores "", which Gson parses to null, so this also clears the cached user.
        updateUser(c, "");
        return username;
    }

    public static boolean loginValid(LoginValidListener listener) {
        if (UserUtils.getUser(MyApplication.context) == null) {
            Intent intent = new Intent(MyApplication.context, LoginActivity.class);
            // Needed because startActivity is called on the application context rather than on an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.context.startActivity(intent);
            if (listener != null) {
                listener.checker(false);
            }
            return false;
        } else {
            if (listener != null) {
                listener.checker(true);
            }
            return true;
        }
    }

    /**
     * Callback that receives the same result loginValid returns; loginValid skips it when it is
     * null.
     */
    public interface LoginValidListener {
        void checker(boolean isValid);

    }
}
