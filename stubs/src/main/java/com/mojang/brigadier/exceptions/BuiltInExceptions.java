// Stand-in for Brigadier's BuiltInExceptions: the parser's and dispatcher's own errors, worded as the game words them.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

public final class BuiltInExceptions {
    private BuiltInExceptions() {}

    public static final Dynamic2CommandExceptionType DOUBLE_TOO_SMALL = two("Double must not be less than %2$s, found %1$s");
    public static final Dynamic2CommandExceptionType DOUBLE_TOO_BIG = two("Double must not be more than %2$s, found %1$s");
    public static final Dynamic2CommandExceptionType FLOAT_TOO_SMALL = two("Float must not be less than %2$s, found %1$s");
    public static final Dynamic2CommandExceptionType FLOAT_TOO_BIG = two("Float must not be more than %2$s, found %1$s");
    public static final Dynamic2CommandExceptionType INTEGER_TOO_SMALL = two("Integer must not be less than %2$s, found %1$s");
    public static final Dynamic2CommandExceptionType INTEGER_TOO_BIG = two("Integer must not be more than %2$s, found %1$s");
    public static final Dynamic2CommandExceptionType LONG_TOO_SMALL = two("Long must not be less than %2$s, found %1$s");
    public static final Dynamic2CommandExceptionType LONG_TOO_BIG = two("Long must not be more than %2$s, found %1$s");
    public static final DynamicCommandExceptionType LITERAL_INCORRECT = one("Expected literal %s");
    public static final SimpleCommandExceptionType READER_EXPECTED_START_OF_QUOTE = simple("Expected quote to start a string");
    public static final SimpleCommandExceptionType READER_EXPECTED_END_OF_QUOTE = simple("Unclosed quoted string");
    public static final DynamicCommandExceptionType READER_INVALID_ESCAPE = one("Invalid escape sequence '%s' in quoted string");
    public static final DynamicCommandExceptionType READER_INVALID_BOOL = one("Invalid boolean, expected 'true' or 'false' but found '%s'");
    public static final DynamicCommandExceptionType READER_INVALID_INT = one("Invalid integer '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_INT = simple("Expected integer");
    public static final DynamicCommandExceptionType READER_INVALID_LONG = one("Invalid long '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_LONG = simple("Expected long");
    public static final DynamicCommandExceptionType READER_INVALID_DOUBLE = one("Invalid double '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_DOUBLE = simple("Expected double");
    public static final DynamicCommandExceptionType READER_INVALID_FLOAT = one("Invalid float '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_FLOAT = simple("Expected float");
    public static final SimpleCommandExceptionType READER_EXPECTED_BOOL = simple("Expected boolean");
    public static final DynamicCommandExceptionType READER_EXPECTED_SYMBOL = one("Expected '%s'");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND = simple("Unknown or incomplete command, see below for error");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    public static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR = simple("Expected whitespace to end one argument, but found trailing data");
    public static final DynamicCommandExceptionType DISPATCHER_PARSE_EXCEPTION = one("Could not parse command: %s");

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    private static DynamicCommandExceptionType one(String format) {
        return new DynamicCommandExceptionType(a -> new LiteralMessage(String.format(format, a)));
    }

    private static Dynamic2CommandExceptionType two(String format) {
        return new Dynamic2CommandExceptionType((a, b) -> new LiteralMessage(String.format(format, a, b)));
    }
}
