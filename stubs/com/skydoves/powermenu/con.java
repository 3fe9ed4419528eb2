// Stand-in for a listener type of the powermenu library (not served), named only by AbstractPowerMenu's fields; nothing calls it.
package com.skydoves.powermenu;

public interface con {
}
