/*
 * Declares an empty final class with no members or behavior.
 */
package net.quaritor.surf.controller;

public final class Placeholder {}
