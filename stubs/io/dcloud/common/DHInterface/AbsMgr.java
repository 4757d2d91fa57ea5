// Stand-in for the H5 runtime (io.dcloud): the feature manager handed to a plug-in's init.
package io.dcloud.common.DHInterface;

public abstract class AbsMgr {
}
