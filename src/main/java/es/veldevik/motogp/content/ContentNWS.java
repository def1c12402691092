/*
 * Marks NWS content; getClassNameByContentId returns this class's name for that type.
 */
package es.veldevik.motogp.content;

public class ContentNWS extends Content {
}
