/*
 * Reports failures of asynchronous operations as error popups. Errors show a localized lead text
 * followed by a mapped description of the exception, and timeouts show a localized timeout text.
 * The displayer, the resources and both text keys must be set before either callback fires.
 */
package com.peldevik.client.gui.components.async;

import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.util.resources.IResources;

public class PopupErrorCallback implements IErrorCallback {

    private IPopupMessageDisplayer itsDisplayer;
    private IResources itsResources;
    private String itsErrorTextKey;
    private String itsTimeoutTextKey;
    /**
     * Defaults to DefaultExceptionToErrorStringMapper, so setErrorStringMapper is optional.
     */
    private IExceptionToErrorStringMapper itsErrorStringMapper = new DefaultExceptionToErrorStringMapper();

    public void setErrorStringMapper(IExceptionToErrorStringMapper itsErrorStringMapper) {
        this.itsErrorStringMapper = itsErrorStringMapper;
    }

    public void setDisplayer(IPopupMessageDisplayer itsDisplayer) {
        this.itsDisplayer = itsDisplayer;
    }

    public void setResources(IResources itsResources) {
        this.itsResources = itsResources;
    }

    public void setErrorTextKey(String itsErrorTextKey) {
        this.itsErrorTextKey = itsErrorTextKey;
    }

    public void setTimeoutTextKey(String itsTimeoutTextKey) {
        this.itsTimeoutTextKey = itsTimeoutTextKey;
    }

    @Override
    public void onError(Exception e) {
        String errorDetail = itsErrorStringMapper.map(e);
        String errorText = itsResources.getString(itsErrorTextKey);
        // The popup text is the resource text, a single space, then the mapper's detail for the
        // exception.
        itsDisplayer.showErrorPopup(errorText + " " + errorDetail); //$NON-NLS-1$
    }

    @Override
    public void onTimeout() {
        // Timeouts show only the resource text, with no extra detail.
        itsDisplayer.showErrorPopup(itsResources.getString(itsTimeoutTextKey));
    }

}
