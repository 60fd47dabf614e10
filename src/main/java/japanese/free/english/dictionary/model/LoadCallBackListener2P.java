/*
 * Like LoadCallBackListener, but success delivers two typed values together.
 */
package japanese.free.english.dictionary.model;

public interface LoadCallBackListener2P<T,E> {
    void onStart();
    void onSuccess(T data,E data2);
    void onFailure(Exception e);
    void onError(String msg);
}
