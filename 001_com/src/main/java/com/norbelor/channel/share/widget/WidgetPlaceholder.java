/*
 * Empty package-private class that declares no members.
 */
package com.norbelor.channel.share.widget;

class WidgetPlaceholder {}
