/*
 * Updates the list title, reaching the list through the LibraryPageTask that posted it.
 */
package com.RalsaRio.main;

final class RefreshListRunnable implements Runnable {
    final LibraryPageTask task;

    RefreshListRunnable(LibraryPageTask libraryPageTask) {
        task = libraryPageTask;
    }

    @Override
    public final void run() {
        task.list.updateTitle();
    }
}
