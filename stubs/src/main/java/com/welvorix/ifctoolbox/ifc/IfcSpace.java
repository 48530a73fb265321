/*
 * Stand-in for the maker's IFC class library, which no registry serves: names the IFC type IfcSpace.
 */
package com.welvorix.ifctoolbox.ifc;

public class IfcSpace {
}
