/*
 * Empty checked exception with only the implicit no-argument constructor, so it carries no
 * message.
 */
package com.lordatro.jossstreamtv.providers;

public final class ServiceProvider$VerificationException extends Exception {}
