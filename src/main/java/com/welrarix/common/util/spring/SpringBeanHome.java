/*
 * Builds one Spring ClassPathXmlApplicationContext from the given XML file names in the
 * constructor, then looks beans up in it by name.
 */
package com.welrarix.common.util.spring;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 从类路径下的Spring配置文件取Bean
 */
public class SpringBeanHome {
	private final ClassPathXmlApplicationContext context;

	public SpringBeanHome(String[] springXmlNames) {
		context = new ClassPathXmlApplicationContext(springXmlNames);
	}

	public Object getBean(String beanName) {
		return context.getBean(beanName);
	}
}
