package com.mg.smsgame.main;

/**
 * An event handed to a behaviour's onEvent.
 */
public class GameEvent {
}
