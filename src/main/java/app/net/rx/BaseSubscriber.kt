package app.net.rx

import rx.Subscriber

/** A subscriber of the API's answers. */
abstract class BaseSubscriber : Subscriber<Any?>()
