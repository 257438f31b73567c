/*
 * Makes an HTML string start with a doctype, wrapping bare fragments in a full page with a fixed,
 * non-scalable viewport.
 */
package com.valdarix.api.utils;

public class H5Utils {

    private static String jsOrHtmlFragment = "<!DOCTYPE html><html><head><title></title><meta name=\"viewport\" content=\"user-scalable=0, minimum-scale=1.0, maximum-scale=1.0\"/></head><body>%s</body></html>";
    private static String DOCTYPE = "<!DOCTYPE html>";

    /**
     * E.g. "<p>x</p>" has neither marker, so it is wrapped in the template, which already starts
     * with the doctype; "<html>...</html>" is not wrapped and only gets the doctype prepended.
     */
    public static String getHtmlData(String htmlData) {
        if (isJsOrHtmlFragment(htmlData)) {
            htmlData = String.format(jsOrHtmlFragment, htmlData);
        }
        return !htmlData.contains(DOCTYPE) ? DOCTYPE + htmlData : htmlData;
    }

    private static boolean isJsOrHtmlFragment(String htmlData) {
        return !htmlData.contains(DOCTYPE) && !htmlData.contains("<html>");
    }
}
