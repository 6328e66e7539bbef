package com.rsa.authagent.authapi.config;

/**
 * A source of agent settings; {@link AgentProperties} is one.
 */
public interface PropertySource
{
}
