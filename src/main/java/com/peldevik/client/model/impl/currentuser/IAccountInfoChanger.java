/*
 * Receives updated account info; CurrentUser passes it on to its profile manager.
 */
package com.peldevik.client.model.impl.currentuser;

import com.peldevik.common.model.accountinfo.AccountInfo;

public interface IAccountInfoChanger {
  public void accountInfoUpdated(AccountInfo aAccountInfo);
}
