/*
 * Drives one parse. initialise sets up the document, character reader, tokeniser, open-element
 * stack and tag cache. runParser then passes each token to the subclass's process until end of
 * input, and parse drops the per-parse state and returns the document. Synthetic tags enter
 * through insertStartTag and insertEndTag, which reuse two preallocated tokens. Methods that use
 * the stack, reader or cache work only between initialise and the end of parse, because parse sets
 * those fields to null.
 */
package org.jsoup.parser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.ParametersAreNonnullByDefault;

import org.jsoup.helper.Validate;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public abstract class TreeBuilder {
    public Parser parser;
    public CharacterReader reader;
    public Tokeniser tokeniser;
    public Document doc;
    public ArrayList<Element> stack;
    public String baseUri;
    public Token currentToken;
    public ParseSettings settings;
    public Map<String, Tag> tagCache; // the tag hash cache used by this parse tree builder

    /**
     * Reused for synthetic tags to avoid allocating a token each time; each may be reused only
     * while it is not the token currently being processed.
     */
    public Token.StartTag start;
    public Token.EndTag end;

    public TreeBuilder() {
        start = new Token.StartTag();
        end = new Token.EndTag();
    }

    public void runParser() {
        final Tokeniser tokeniser = this.tokeniser;
        final Token.TokenType eof = Token.TokenType.EOF;

        while (true) {
            Token token = tokeniser.read();
            process(token);
            // Resetting lets the tokeniser reuse token objects. The EOF check comes after process,
            // so the subclass sees the EOF token before the loop ends.
            token.reset();

            if (token.type == eof)
                break;
        }
    }

    @ParametersAreNonnullByDefault
    public void initialise(Reader input, String baseUri, Parser parser) {
        Validate.notNull(input, "String input must not be null");
        Validate.notNull(baseUri, "BaseURI must not be null");
        Validate.notNull(parser);

        doc = new Document(baseUri);
        doc.parser(parser);
        this.parser = parser;
        settings = parser.settings();
        this.reader = new CharacterReader(input);
        this.reader.trackNewlines(parser.isTrackPosition());

        currentToken = null;
        tokeniser = new Tokeniser(reader, parser.getErrors());
        stack = new ArrayList<Element>(32);
        tagCache = new HashMap<>();
        this.baseUri = baseUri;
    }

    @ParametersAreNonnullByDefault
    public Document parse(Reader input, String baseUri, Parser parser) {
        initialise(input, baseUri, parser);
        runParser();

        // release the parse-time state
        reader.close();
        reader = null;
        tokeniser = null;
        stack = null;
        tagCache = null;

        return doc;
    }

    public abstract boolean process(Token token);

    public Tag tagFor(final String tagName, ParseSettings settings) {
        // The cache is keyed on the raw name passed in, so names that differ only in case get
        // separate entries.
        Tag tag = tagCache.get(tagName);
        if (tag == null) {
            tag = Tag.valueOf(tagName, settings);
            tagCache.put(tagName, tag);
        }
        return tag;
    }

    public Element currentElement() {
        int size = stack.size();
        // With an empty stack, the document itself acts as the current element.
        return size > 0 ? stack.get(size-1) : doc;
    }

    public boolean isSpecialTag(String name) {
        return false;
    }


    public boolean currentElementIs(String normalName) {
        // An empty stack gives false here, even though currentElement would return the document.
        if (stack.size() == 0)
            return false;
        Element current = currentElement();
        return current != null && current.normalName().equals(normalName);
    }

    public abstract ParseSettings defaultSettings();

    public abstract List<Node> parseFragment(String inputFragment, Element context, String baseUri, Parser parser);

    public boolean insertStartTag(String startTagName, Attributes attributes) {
        Token.StartTag start = this.start;
        if (currentToken == start) {
            // don't recycle an in-use token
            return process(new Token.StartTag().nameAttr(startTagName, attributes));
        }
        // Reset clears the previous name and attributes before the shared token is filled again.
        start.reset();
        start.nameAttr(startTagName, attributes);
        return process(start);
    }

    public boolean insertStartTag(String startTagName) {
        Token.StartTag start = this.start;
        if (currentToken == start) {
            // don't recycle an in-use token
            return process(new Token.StartTag().name(startTagName));
        }
        start.reset();
        start.name(startTagName);
        return process(start);
    }

    public boolean insertEndTag(String name) {
        final Token token = currentToken;
        final Token.Tag end = this.end;
        if (token == end) {
            // don't recycle an in-use token
            return process(new Token.EndTag().name(name));
        } else {
            // reset returns the same token, so name can be chained onto it in one expression.
            return process(end.reset().name(name));
        }
    }

    public void error(String errorMsg, Object... args) {
        ParseErrorList errors = parser.getErrors();
        // Errors beyond the list's limit are discarded, and each error is built from the current
        // reader state.
        if (errors.canAddError())
            errors.add(new ParseError(reader, errorMsg, args));
    }
}
