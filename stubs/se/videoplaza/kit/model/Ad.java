// Stand-in for the Videoplaza SDK's ad model: the stand-in ad server never answers with an ad, so it holds nothing.
package se.videoplaza.kit.model;

public class Ad {
}
