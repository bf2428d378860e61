package lib.base.view.adapter;

/**
 * Adapter slot for themed items of type T.
 */
public class ChatMessageAdapter<T> {
}
