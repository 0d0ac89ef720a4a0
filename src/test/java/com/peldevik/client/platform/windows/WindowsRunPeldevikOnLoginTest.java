package com.peldevik.client.platform.windows;

import static org.mockito.Mockito.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IVoidCallback;

import org.junit.Test;

public class WindowsRunPeldevikOnLoginTest {

    @Test
    public void enablingWithoutAStartupFolderReportsAnError() {
        // the registry gave no folders, so no shortcut can be made
        WindowsRunPeldevikOnLogin runOnLogin = new WindowsRunPeldevikOnLogin(null, null);
        IVoidCallback done = mock(IVoidCallback.class);
        IErrorCallback failed = mock(IErrorCallback.class);

        runOnLogin.setIsEnabled(true, done, failed);

        verify(failed).onError(any(Exception.class));
        verify(done, never()).onResponse();
    }
}
