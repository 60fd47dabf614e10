/*
 * Callback contract: start, typed success, exception failure, or message error.
 */
package japanese.free.english.dictionary.model;

public interface LoadCallBackListener<T> {
    void onStart();
    void onSuccess(T data);
    void onFailure(Exception e);
    void onError(String msg);
}
