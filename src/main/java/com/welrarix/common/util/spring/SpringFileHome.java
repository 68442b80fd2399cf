/*
 * Loads a Spring context from class-path XML files once, in the constructor, then lists the names
 * of the bean definitions it holds and returns beans by name.
 */
package com.welrarix.common.util.spring;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 读取Spring配置文件，列出并取得其中的Bean
 */
public class SpringFileHome {
	private final ClassPathXmlApplicationContext context;

	public SpringFileHome(String[] beanXmlFileNames) {
		context = new ClassPathXmlApplicationContext(beanXmlFileNames);
	}

	public String[] getBeanNames() {
		return context.getBeanDefinitionNames();
	}

	public Object getBean(String beanName) {
		return context.getBean(beanName);
	}
}
