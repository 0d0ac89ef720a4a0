package com.peldevik.skype.skypeui;

/**
 * A SkypeUIManager monitors Skype's UI.
 */
public interface SkypeUIManager {
}
