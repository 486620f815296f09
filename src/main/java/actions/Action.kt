package actions

import rx.functions.Action1

/** Takes each value that an observable emits. */
interface Action : Action1<Any?>
