/*
 * Passes logout-type connection events on to the registered state holders. A connection failure
 * and a forced logout both call currentUserLoggedOut on each holder, in the order they registered.
 * A successful login and a failed login do nothing.
 */
package com.peldevik.client.model.impl.currentuser;

import com.peldevik.client.model.IConnectionListener;
import com.peldevik.client.model.impl.IUserStateHolder;

import java.util.ArrayList;
import java.util.List;

public class UserStateManager implements IConnectionListener {

  /**
   * Raw list of IUserStateHolder. Duplicates are allowed and would be notified twice.
   */
  private List itsStateHolders = new ArrayList();
  
  public void register(IUserStateHolder holder) {
    itsStateHolders.add(holder);
  }
  
  private void loggedOut() {
    for (Object stateHolder : itsStateHolders) {
      IUserStateHolder holder = (IUserStateHolder)stateHolder;
      holder.currentUserLoggedOut();
    }
  }
  
  public void connectedAndLoggedIn() {
  }

  public void connectionFailed() {
    loggedOut();
  }

  public void forciblyLoggedOut() {
    loggedOut();
  }

  public void loginFailed(int authResult) {
  }

}
