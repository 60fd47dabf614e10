package japanese.free.english.dictionary;

import japanese.free.english.dictionary.model.LoadCallBackListenerOut;

/** Keeps what a callback was given, as the screens receive it. */
public class Capture<T> implements LoadCallBackListenerOut<T> {
    public T value;
    public T offline;
    public int calls;

    @Override
    public void onSuccess(T data) {
        value = data;
        calls++;
    }

    @Override
    public void onErrorNoNetwork(T data) {
        offline = data;
        calls++;
    }
}
