/*
 * A single roster entry exposing its people, conversation and title, which the roster filters test
 * when deciding visibility.
 */
package com.peldevik.client.gui.view.unified.roster;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;

import java.util.List;

public interface IRosterItem {

    List<IPerson> getPersons();

    IConversation getConversation();

    String getTitle();

}
