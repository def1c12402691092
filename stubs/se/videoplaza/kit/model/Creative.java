// Stand-in for the Videoplaza SDK's creative model: the stand-in ad server never answers with one, so it holds nothing.
package se.videoplaza.kit.model;

public class Creative {
}
