package app.richtext.html

/**
 * Rendering context handed to every filter and converter of a render pass. It carries no state
 * yet; custom converters receive it so they can render child nodes with a fresh pass.
 */
class RichDocumentContext
