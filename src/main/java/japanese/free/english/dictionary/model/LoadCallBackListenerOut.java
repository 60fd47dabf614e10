/*
 * Two-way callback: a result, or fallback data when no server answer.
 */
package japanese.free.english.dictionary.model;

public interface LoadCallBackListenerOut<T> {
    void onSuccess(T data);
    void onErrorNoNetwork(T data);
}
