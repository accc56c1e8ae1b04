/*
 * Replaces the engine entry points of spxLib and spxHttps with recorders: each call appends one
 * text line to calls, which tests compare with expected lists. execBackground also notes whether
 * it ran on the main looper and releases background, so a test can wait for work started on
 * another thread. FinishCallback keeps the delivered body in response. The fields are static and
 * outlive a test, so each test must clear calls itself.
 */
package com.calbenor.generalgears;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Shadows of the engine's native methods: each records what reached the engine. */
public class EngineShadows {
    /**
     * Synchronized because execBackground appends from a worker thread while the test thread
     * reads.
     */
    static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Starts with no permits, so tryAcquire waits until execBackground has released one.
     */
    static final Semaphore background = new Semaphore(0);
    /**
     * The body from the most recent FinishCallback, overwritten by each finish.
     */
    static byte[] response;

    @Implements(spxLib.class)
    public static class Lib {
        @Implementation
        protected static void create(String root, spxActivity base, String apk, String data, double scale) {
            calls.add("create " + root);
        }

        @Implementation
        protected static void init(int width, int height, int rotate) {
            calls.add("init " + width + "x" + height + " " + rotate);
        }

        @Implementation
        protected static void destroy() {
            calls.add("destroy");
        }

        @Implementation
        protected static void back() {
            calls.add("back");
        }

        @Implementation
        protected static void suspend() {
            calls.add("suspend");
        }

        @Implementation
        protected static void resume() {
            calls.add("resume");
        }

        @Implementation
        protected static void step() {
            calls.add("step");
        }

        @Implementation
        protected static void execBackground(byte[] key) {
            // The thread tag lets a test prove the work left the main thread.
            calls.add("execBackground " + new String(key) + (Looper.myLooper() == Looper.getMainLooper() ? " main" : " background"));
            background.release();
        }

        @Implementation
        protected static void touchBegan(float x, float y, long tapCount) {
            calls.add("began " + x + "," + y + " " + tapCount);
        }

        @Implementation
        protected static void touchMoved(float x, float y, long tapCount) {
            calls.add("moved " + x + "," + y + " " + tapCount);
        }

        @Implementation
        protected static void touchEnded(float x, float y, long tapCount) {
            calls.add("ended " + x + "," + y + " " + tapCount);
        }

        @Implementation
        protected static void touchCancelled(float x, float y, long tapCount) {
            calls.add("cancelled " + x + "," + y + " " + tapCount);
        }
    }

    @Implements(spxHttps.class)
    public static class Https {
        @Implementation
        protected static int StartCallback(byte[] instance, int contentSize) {
            calls.add("start " + new String(instance) + " " + contentSize);
            // Returns 0 to the caller in every case.
            return 0;
        }

        @Implementation
        protected static void FinishCallback(byte[] instance, byte[] data, int size) {
            // Keeps the first size bytes, so a buffer larger than the body is trimmed.
            response = Arrays.copyOf(data, size);
            calls.add("finish " + new String(instance) + " " + size);
        }

        @Implementation
        protected static void FailureCallback(byte[] instance, int status) {
            calls.add("failure " + new String(instance) + " " + status);
        }
    }
}
