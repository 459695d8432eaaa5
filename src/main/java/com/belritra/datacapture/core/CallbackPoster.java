/*
 * Runnable that reads the scheduler's target through a reference and, if the target is still set,
 * posts a task to its handler that delivers the pending payload, calls complete, then notifies the
 * scheduler.
 */
package com.belritra.datacapture.core;

final class CallbackPoster implements Runnable {
  final CallbackScheduler owner;
  final CallbackScheduler.State.Pending entry;

  public final void run() {
    final CallbackTarget target = (CallbackTarget)CallbackScheduler.getTargetReference(this.owner).get();
    // When the reference is cleared, nothing is posted and onDelivered is not called for this
    // entry.
    if (target != null) {
      target.getHandler().post(new Runnable() {
        public final void run() {
          target.deliver(CallbackPoster.this.entry.getPayload());
          target.complete();
          CallbackScheduler.onDelivered(CallbackPoster.this.owner);
        }
      });
    }

  }

  CallbackPoster(CallbackScheduler owner, CallbackScheduler.State.Pending entry) {
    this.owner = owner;
    this.entry = entry;
  }
}
