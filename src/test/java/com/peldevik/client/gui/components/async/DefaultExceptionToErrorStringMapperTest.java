package com.peldevik.client.gui.components.async;

import static org.junit.Assert.assertEquals;

import com.peldevik.client.model.async.IqErrorException;

import org.junit.Test;

public class DefaultExceptionToErrorStringMapperTest {

    @Test
    public void showsTheServerCodeOrElseTheMessageOrElseTheType() {
        DefaultExceptionToErrorStringMapper mapper = new DefaultExceptionToErrorStringMapper();
        assertEquals("(409)", mapper.map(new IqErrorException(409)));
        assertEquals("timed out", mapper.map(new IllegalStateException("timed out")));
        assertEquals("IllegalStateException", mapper.map(new IllegalStateException()));
    }
}
