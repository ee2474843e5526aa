/*
 * Broadcasts file change events. createFile, deleteFile, updateFile and moveFile each tag the
 * FileBean with a FileMsgType and call every registered listener, in registration order, on the
 * caller's thread. The listener list is static and copy-on-write, so adding or removing during a
 * broadcast does not change the loop already running.
 */
package com.nordenix.tvvideo.common;

import com.nordenix.tvvideo.bean.file.FileBean;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes file changes from the device sync on to registered listeners. Listeners are called on the
 * sync thread.
 */
public class FileMsgSender {

    public enum FileMsgType {
        create, delete, update, move
    }

    public interface OnFileMsgListener {
        void onFileMsg(FileMsgType type, FileBean fileBean);
    }

    private static final CopyOnWriteArrayList<OnFileMsgListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(OnFileMsgListener listener) {
        if (listener != null) {
            // addIfAbsent keeps one entry per listener, so each is called once per event; null is
            // ignored.
            listeners.addIfAbsent(listener);
        }
    }

    public static void removeListener(OnFileMsgListener listener) {
        listeners.remove(listener);
    }

    public static void createFile(FileBean fileBean) {
        send(FileMsgType.create, fileBean);
    }

    public static void deleteFile(FileBean fileBean) {
        send(FileMsgType.delete, fileBean);
    }

    public static void updateFile(FileBean fileBean) {
        send(FileMsgType.update, fileBean);
    }

    public static void moveFile(FileBean fileBean) {
        send(FileMsgType.move, fileBean);
    }

    private static void send(FileMsgType type, FileBean fileBean) {
        for (OnFileMsgListener listener : listeners) {
            listener.onFileMsg(type, fileBean);
        }
    }
}
