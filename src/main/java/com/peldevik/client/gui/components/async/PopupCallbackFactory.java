package com.peldevik.client.gui.components.async;

import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.util.resources.IResources;

/**
 * Makes the callbacks that report the end of a request to the user in a popup. Displayer and
 * resources must be set before the first callback is made.
 */
public class PopupCallbackFactory {

    private IPopupMessageDisplayer itsDisplayer;
    private IResources itsResources;

    public void setDisplayer(IPopupMessageDisplayer aDisplayer) {
        itsDisplayer = aDisplayer;
    }

    public void setResources(IResources aResources) {
        itsResources = aResources;
    }

    /**
     * A success callback that shows the text under the key.
     */
    public IVoidCallback create(final String aSuccessTextKey) {
        return new IVoidCallback() {
            public void onResponse() {
                itsDisplayer.showPopup(aSuccessTextKey);
            }
        };
    }

    /**
     * An error callback that shows the error text with the failure's detail, or the timeout text.
     */
    public PopupErrorCallback create(String aErrorTextKey, String aTimeoutTextKey) {
        PopupErrorCallback callback = new PopupErrorCallback();
        callback.setDisplayer(itsDisplayer);
        callback.setResources(itsResources);
        callback.setErrorTextKey(aErrorTextKey);
        callback.setTimeoutTextKey(aTimeoutTextKey);
        return callback;
    }

}
