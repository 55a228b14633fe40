// Stand-in for App Inventor, the program that loads these extensions (not served by any registry).
package com.google.appinventor.components.annotations;

public @interface SimpleEvent {}
