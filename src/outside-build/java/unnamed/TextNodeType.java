/*
 * Classifies a text node as editable or static.
 */
package unnamed;

public enum TextNodeType {
   EditableText,
   StaticText;
}
