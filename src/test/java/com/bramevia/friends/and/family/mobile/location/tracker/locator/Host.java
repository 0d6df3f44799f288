package com.bramevia.friends.and.family.mobile.location.tracker.locator;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.bramevia.friends.and.family.mobile.location.tracker.locator.activity.MainActivity;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.apiinterface.ApiClient;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserData;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.userdata.UserDetails;
import com.bramevia.friends.and.family.mobile.location.tracker.locator.utils.AppUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.WebServiceStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start: the stand-in server, a clean app state, and waiting
 * for calls that cross the loopback network to come back to the main thread.
 */
public final class Host {

    private Host() {
    }

    /**
     * Starts (once) the stand-in server, which also points the app's URL settings at it, and
     * empties it and the app's in-memory state.
     */
    public static WebServiceStub server() {
        WebServiceStub server = WebServiceStub.start();
        runRetrofitCallbacksOnMainThread();
        server.reset();
        UserData.friendRequests.clear();
        UserData.friendsMapDetails.clear();
        UserData.myFriendsList.clear();
        UserData.INSTANCE.setUserDetails(null);
        AppUtils.refreshMAinActivity = false;
        MainActivity.hlvClickedPosition = -1;
        return server;
    }

    /**
     * On a device Retrofit sees the Android runtime and answers on the main thread. The JVM under
     * Robolectric is not "Dalvik", so the runtime name is lent while Retrofit picks its platform.
     */
    private static void runRetrofitCallbacksOnMainThread() {
        String vmName = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }

    /**
     * A registered user on the server, stored as the app stores a signed-in user.
     */
    public static UserDetails signIn(WebServiceStub server, String mail, String name, String number) {
        server.addUser(mail, name, number);
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences("Pref_User_Details", Context.MODE_PRIVATE).edit();
        editor.putString("user_mail", mail).putString("user_number", number).putString("user_name", name)
                .putString("profile_image_url", "").putString("emergency_contacts", "")
                .putInt("share_location", 1).putString("device_id", "").commit();
        UserDetails details = new UserDetails(mail, number, name, "", 1, "", "");
        UserData.INSTANCE.setUserDetails(details);
        return details;
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (online) {
            shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
        } else {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /**
     * Runs the action with the app's web client pointed at baseUrl, then points it back.
     */
    public static void withWebClient(String baseUrl, Runnable action) {
        try {
            Field client = ApiClient.class.getDeclaredField("retrofit");
            client.setAccessible(true);
            Object served = client.get(null);
            client.set(null, new Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create()).build());
            try {
                action.run();
            } finally {
                client.set(null, served);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A loopback address where nothing listens: every call fails. */
    public static String nothingListening() {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A path the stand-in serves nothing under: every call answers 404, with no body. */
    public static String errorStatus(WebServiceStub server) {
        return "http://127.0.0.1:" + server.port + "/missing/";
    }

    /**
     * Runs the main looper until the condition holds; fails after ten seconds.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(10);
        }
    }

    /**
     * Runs the main looper until no call of the app's web client is in flight.
     */
    public static void settle() {
        OkHttpClient client = (OkHttpClient) ApiClient.getClient().callFactory();
        int quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() == 0 ? quiet + 1 : 0;
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
