package app.ui;

import app.Launcher;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * What the screens reach through their window: the launcher and the backend's API.
 */
@Getter
@RequiredArgsConstructor
public final class Core {
    private final Launcher launcher;
    private final Api api;
}
