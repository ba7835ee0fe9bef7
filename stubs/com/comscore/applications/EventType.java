// Stand-in for the comScore analytics SDK's EventType: the kinds of events DAx is notified of.
package com.comscore.applications;

public enum EventType {
    View
}
