/*
 * A package-level static int that starts at 0; it is not final, so any code in the package may
 * change it.
 */
package com.elrorio.inet.cookie;

/**
 * Flow state of the obfuscated listing code; always 0.
 */
class FlowControl
{
    static int state = 0;
}
