package com.peldevik.client.gui.lnf.components.search;

import static org.mockito.Matchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.peldevik.client.gui.lnf.PeldevikLookAndFeel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

public class SearchFieldTest {

    @Test
    public void escapeBeforeTheAutoSearchDelayStartsNoSearch() throws Exception {
        UIManager.setLookAndFeel(new PeldevikLookAndFeel());
        ISearchListener listener = mock(ISearchListener.class);
        SearchField[] field = new SearchField[1];
        SwingUtilities.invokeAndWait(() -> {
            field[0] = new SearchField();
            field[0].setAutoSearch(true);
            field[0].setMinimumAutoSearchLength(1);
            field[0].addSearchListener(listener);
            field[0].setText("a");
            release(field[0], KeyEvent.VK_A);
            release(field[0], KeyEvent.VK_ESCAPE);
        });

        Thread.sleep(1000);
        SwingUtilities.invokeAndWait(() -> { });

        verify(listener).clearSearch();
        verify(listener, never()).startSearch(anyString());
    }

    private static void release(SearchField field, int keyCode) {
        KeyEvent event = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, keyCode,
                KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : field.getKeyListeners()) {
            listener.keyReleased(event);
        }
    }
}
