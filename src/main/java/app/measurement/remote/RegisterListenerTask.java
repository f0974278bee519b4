package app.measurement.remote;

import android.os.RemoteException;

final class RegisterListenerTask extends AnalyticsBridge.ServiceTask {
    private final AnalyticsBridge bridge;
    private final ResultCallback listener;

    RegisterListenerTask(AnalyticsBridge bridge, ResultCallback listener) {
        bridge.super();
        this.bridge = bridge;
        this.listener = listener;
    }

    @Override
    final void execute() throws RemoteException {
        this.bridge.service.registerListener(listener);
    }

    @Override
    protected final void onFailure() {
        this.listener.onResult(null);
    }
}
