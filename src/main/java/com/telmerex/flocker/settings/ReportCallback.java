package com.telmerex.flocker.settings;

import com.brilezo.lock.net.LockerApi;
import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

// Refreshes from the server the records of the shown scenes that are out of date (reportViewedScenes).
final class ReportCallback implements RunnerCallback {
    final BaseSceneListFragment fragment;

    ReportCallback(BaseSceneListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void execute(Pair param) {
        // pendingIds is read when the runner executes, not when the task is scheduled.
        LockerApi.syncRelatedScenes(fragment.pendingIds);
    }
}
