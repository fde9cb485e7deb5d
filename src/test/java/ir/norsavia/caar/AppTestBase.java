package ir.norsavia.caar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ir.norsavia.caar.Model.LoginConfirmCode;
import ir.norsavia.caar.Utils.PrefUtils;
import stubserver.BackendServer;

/** Starts the backend stand-in once and points the app at it; waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = BackendServer.start(0);
        System.setProperty("caar.api.url", server.baseUrl());
    }

    /**
     * Logs a new user in through the backend stand-in (its login endpoints and the code it issued)
     * and stores the token where the app keeps it; returns the token.
     */
    public static String logIn(String mobile) throws Exception {
        post("user/login-request-confirmation-code", "mobile=" + mobile);
        String body = post("user/login-with-confirmation-code", "mobile=" + mobile + "&verify_code=" + server.codeFor(mobile));
        String token = new Gson().fromJson(body, LoginConfirmCode.class).getData().getToken();
        PrefUtils.saveToPrefs(RuntimeEnvironment.getApplication(), "user_token", token);
        return token;
    }

    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** Lets the main looper run (its clock 10 ms a step) until the condition holds (10 s at most), then once more. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        boolean ok;
        while (!(ok = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ok;
    }
}
