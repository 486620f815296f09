package events;

import rx.functions.Action1;

/** Takes each value that an observable emits. */
public interface Listener extends Action1<Object> {
}
