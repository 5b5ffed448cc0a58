/*
 * Checked exception for a failed network call; every instance carries the same fixed message.
 */
package app.net;

/**
 * 网络错误
 */
public final class NetworkException extends Exception {

    public NetworkException(){
        super("Got network error while executing api call");
    }

}
